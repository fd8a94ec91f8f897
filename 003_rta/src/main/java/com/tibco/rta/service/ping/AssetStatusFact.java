/*
 * Wraps another Fact and lays locally set attributes over it. Reads check the local map first and
 * fall back to the wrapped fact. Writes are checked against the wrapped fact's schema and kept
 * only locally. Key, schema and the new flag all come from the wrapped fact, and isNew and setNew
 * need it to be a FactImpl.
 */
package com.tibco.rta.service.ping;

import com.tibco.rta.Fact;
import com.tibco.rta.Key;
import com.tibco.rta.impl.FactImpl;
import com.tibco.rta.model.Attribute;
import com.tibco.rta.model.DataTypeMismatchException;
import com.tibco.rta.model.RtaSchema;
import com.tibco.rta.model.UndefinedSchemaElementException;
import com.tibco.rta.model.impl.ModelValidations;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class AssetStatusFact implements Fact {

	private static final long serialVersionUID = -7202726805708462596L;

	/**
	 * Attribute name under which the aggregator reads and the timer task writes the lifecycle
	 * status.
	 */
	public static String ASSET_STATUS = "asset_status";

	protected Map<String, Object> attributes = new LinkedHashMap<String, Object>();
	
	/**
	 * Transient, so only the local attribute map belongs to this object's serialized form.
	 */
	protected transient Fact fact;
	
	public AssetStatusFact(Fact fact) {
		this.fact = fact;
	}

	@Override
	public Key getKey() {
		return fact.getKey();
	}

	@Override
	public void setAttribute(String attrName, Object value) throws UndefinedSchemaElementException,
			DataTypeMismatchException {

		Attribute attr = null;
		// The name must exist in the wrapped fact's schema, and the value must pass the data-type
		// check, before anything is stored. A rejected value never reaches the map.
		if ((attr = fact.getOwnerSchema().getAttribute(attrName)) == null) {
			throw new UndefinedSchemaElementException(String.format("Attribute: %s not found in schema", attrName));
		}
		ModelValidations.validateDataType(attr.getDataType(), value);
		this.attributes.put(attrName, value);

	}

	public void clear() {
		attributes.clear();
		attributes = null;
	}

	@Override
	public Object getAttribute(String attrName) {
		Object ret = attributes.get(attrName);
		// A local entry whose value is null is treated as absent, so it cannot hide the wrapped
		// fact's value.
		if (ret == null)
			ret =  fact.getAttribute(attrName);
		return ret;
	}

	@Override
	public Collection<String> getAttributeNames() {
		// Wrapped names come first, then local-only names; the set drops names present in both.
		Set<String> attribs = new LinkedHashSet<String>();
		for (String name : fact.getAttributeNames()) {
			attribs.add(name);
		}
		for (String name : attributes.keySet()) {
			attribs.add(name);
		}
		return attribs;
	}

	@Override
	public RtaSchema getOwnerSchema() {
		return fact.getOwnerSchema();
	}

	public boolean isNew() {
		return ((FactImpl) fact).isNew();
	}

	public void setNew(boolean isNew) {
		((FactImpl) fact).setNew(isNew);
	}

}
