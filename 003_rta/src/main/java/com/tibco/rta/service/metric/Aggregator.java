/*
 * Aggregates one fact into one dimension hierarchy, and handles asset facts differently from
 * ordinary facts. For an ordinary fact, initAggregator builds a metric function for each
 * measurement whose bound attributes are all present in the fact, and computeMetric then hands off
 * to the base computation. For an asset fact, no functions are built and computeMetric looks only
 * at the asset status. On a delete status it builds a snapshot query from the fact's dimension
 * values and the smallest time slice, marks every node the query returns as deleted, and removes
 * it through omService. Any other asset status is ignored.
 */
package com.tibco.rta.service.metric;

import com.tibco.rta.Fact;
import com.tibco.rta.impl.FactKeyImpl;
import com.tibco.rta.log.Level;
import com.tibco.rta.log.LogManagerFactory;
import com.tibco.rta.log.Logger;
import com.tibco.rta.log.impl.LoggerCategory;
import com.tibco.rta.model.Dimension;
import com.tibco.rta.model.DimensionHierarchy;
import com.tibco.rta.model.FunctionDescriptor;
import com.tibco.rta.model.Measurement;
import com.tibco.rta.model.MetricFunctionDescriptor;
import com.tibco.rta.model.TimeDimension;
import com.tibco.rta.model.TimeUnits;
import com.tibco.rta.model.impl.MonitoredMeasurement;
import com.tibco.rta.model.impl.TimeUnitsImpl;
import com.tibco.rta.query.FilterKeyQualifier;
import com.tibco.rta.query.QueryByFilterDef;
import com.tibco.rta.query.SnapshoptQueryExecutor;
import com.tibco.rta.query.filter.AndFilter;
import com.tibco.rta.query.filter.EqFilter;
import com.tibco.rta.query.impl.QueryFactory;
import com.tibco.rta.runtime.metric.MetricFunction;
import com.tibco.rta.runtime.model.MetricNode;
import com.tibco.rta.runtime.model.MutableMetricNode;
import com.tibco.rta.service.ping.AssetStatusFact;

import java.util.ArrayList;
import java.util.List;

public class Aggregator extends AbstractAggregator {
	private final static Logger LOGGER = LogManagerFactory.getLogManager().getLogger(
			LoggerCategory.RTA_SERVICES_METRIC.getCategory());

	
	public Aggregator(Fact fact, DimensionHierarchy hierarchy) throws Exception {
		super(fact, hierarchy);
	}
	
	public Aggregator(Fact fact, DimensionHierarchy hierarchy, boolean isStrict) throws Exception {
		super(fact, hierarchy, isStrict);
	}
	
	@Override
	public void initAggregator() throws Exception {
		// Asset facts carry a status rather than measurement values, so measurements receives no
		// entries for them.
		if (isAssetFact == true) { 
			// No named metrics
			return;
		}
		
        // Initialize a metric function for each measurement
        measurementInit: for (Measurement measurement : hierarchy.getMeasurements()) {
            // Check if the required attributes are present in the fact
            // Otherwise it cannot be aggregated
            MetricFunctionDescriptor md = measurement.getMetricFunctionDescriptor();
            // Every parameter of the function must resolve, through the measurement's binding, to
            // a non-null attribute of this fact; one missing value rejects the whole measurement.
            for (FunctionDescriptor.FunctionParam fParam : md.getFunctionParams()) {
                String attribName = measurement.getFunctionParamBinding(fParam.getName());
                if (fact.getAttribute(attribName) == null) {
                	LOGGER.log(Level.WARN, "Cannot compute [%s] for hierarchy [%s]. fact-id [%s]. Attribute [%s] not found",
                            measurement.getName(), hierarchy.getName(), ((FactKeyImpl) fact.getKey()).getUid(), attribName);
                    if (measurement instanceof MonitoredMeasurement) {
                        ((MonitoredMeasurement) measurement).incrementRejectedFacts();
                    }
                    // Jumps to the next measurement, so a rejected measurement gets no metric
                    // function and is not counted as processed.
                    continue measurementInit;
                }
            }
            
            if (measurement instanceof MonitoredMeasurement) {
                ((MonitoredMeasurement) measurement).incrementProcessedFacts();
            }
            
            // Create a metric function
            MetricFunction metricFunction = MetricFunctionFactory.getInstance().newMetricFunction(md);
            metricFunction.init(fact, measurement);
            // Stored under the measurement name; a second measurement with the same name would be
            // put under the same key.
            measurements.put(measurement.getName(), metricFunction);
        }
    }
	
	/**
	 * Linear scan that returns the first dimension whose associated attribute has this name, or
	 * null if none does; the delete path uses it to check that a fact attribute is covered by this
	 * hierarchy.
	 */
	private Dimension getDimension(String attribName) {
		for (Dimension d : hierarchy.getDimensions()) {
			if (d.getAssociatedAttribute().getName().equals(attribName)) {
				return d;
			}
		}
		
		return null;
	}

	@Override
	public void computeMetric() throws Exception {
		if (isAssetFact) {
			long assetStatus = (Long) fact.getAttribute(AssetStatusFact.ASSET_STATUS);
			// Only this status changes anything; every other asset status returns without touching
			// the hierarchy.
			if (assetStatus == 4L) { // DELETE
				if (LOGGER.isEnabledFor(Level.DEBUG)) {
					LOGGER.log(Level.DEBUG, "Applying a DELETE asset to hierarchy [%s]", hierarchy.getName());
				}
				
				// Now find all affected nodes, have them marked as deleted.
				// This means the following
				// Query must be for all non-time dimensions that have values specified in the fact, and the time dimension
				// with the smallest period
				
				// First, check that every non-null attribute in the fact maps to a dimension
				boolean toProcess = true;
				List<String> dimNames = new ArrayList<String>();
				// Example: a delete fact with host=h1, a timestamp attribute and region=null gives
				// dimNames holding just the host dimension's name; the null region is skipped, and
				// the timestamp is left for the time-slice filter.
				for (String attribName : fact.getAttributeNames()) {
					if (attribName.equals(AssetStatusFact.ASSET_STATUS)) {
						continue;
					}
					
					if (fact.getAttribute(attribName) == null) {
						continue;
					}
					
					Dimension d = getDimension(attribName);
					if (d == null) {
						// A single non-null attribute that this hierarchy has no dimension for
						// abandons the whole delete, so nothing is removed.
						toProcess = false;
						break;
					}

					if (d instanceof TimeDimension) {
						continue;
					}
					
					dimNames.add(d.getName());
				}
				
				if (toProcess == false) {
					return;
				}
				
				// If the fact has no non-time dimension values, nothing is queried and no node is
				// deleted, even when a timestamp is present.
				if (dimNames.size() > 0) { 
					// Use a snapshot query to determine affected nodes
					SnapshoptQueryExecutor executor = getNodesForDeletionForDimension(dimNames);
					List<MetricNode> nodes = executor.getNextBatch();
					// Batches are pulled until the executor returns an empty list, and each node
					// is flagged deleted before it is passed to omService.delete.
					while (nodes.size() > 0) {
						for (MetricNode node : nodes) {
							if (LOGGER.isEnabledFor(Level.DEBUG)) {
								LOGGER.log(Level.DEBUG, "DELETEing node [%s] [%s]", hierarchy.getName(), node.getKey()); 
							}
							
							((MutableMetricNode)node).setDeleted(true);
							omService.delete(node);
						}
						
						nodes = executor.getNextBatch();
					}
				}
				return;
			} else {
				if (LOGGER.isEnabledFor(Level.DEBUG)) {
					LOGGER.log(Level.DEBUG, "Ignoring asset notification for hierarchy [%s]", hierarchy.getName());
				}
				return;
			}
		}
		
		// Non-asset facts always take the base class computation.
		super.computeMetric(true);
	}
	
	/**
	 * Builds an AND of equality filters, one for each named dimension with a non-null fact value,
	 * plus the slice of the smallest time dimension. Throws after logging if the query cannot be
	 * built.
	 */
	protected SnapshoptQueryExecutor getNodesForDeletionForDimension(List<String> dimNames) throws Exception {
		try {
			QueryFactory queryFac = QueryFactory.INSTANCE;
			QueryByFilterDef queryDef = queryFac.newQueryByFilterDef(hierarchy.getOwnerSchema().getName(), hierarchy.getOwnerCube().getName(), 
					hierarchy.getName(), null);
			AndFilter andFilter = queryFac.newAndFilter();
			
			for (String dimName : dimNames) {
				Dimension dimension = hierarchy.getDimension(dimName);
				String attribName = dimension.getAssociatedAttribute().getName();
				Object value = fact.getAttribute(attribName);
				// A null value adds no filter, so that dimension is left unconstrained.
				if (value != null) {
					EqFilter eqFilter = queryFac.newEqFilter(FilterKeyQualifier.DIMENSION_NAME, dimension.getName(), value);
					andFilter.addFilter(eqFilter);
				}
			}

			// Now for the smallest time dimension, we need the time slice
			Dimension smallestTd = null;
			// Starting at Long.MAX_VALUE lets any shorter period replace it. The strict less-than
			// keeps the earlier dimension when two periods are equal; for periods of 300000 and
			// 3600000, the first is kept.
			long scanFrequency = Long.MAX_VALUE;
			for (Dimension d : hierarchy.getDimensions()) {
				if (d instanceof TimeDimension) {
					TimeDimension td = (TimeDimension)d;
					TimeUnits tu = td.getTimeUnit();
					long multiplier =  td.getMultiplier();
					long periodInMillis = TimeUnitsImpl.getTimePeriod(tu.getTimeUnit(),multiplier);
					if (periodInMillis < scanFrequency) {
						scanFrequency = periodInMillis;
						smallestTd = d;
					}
				}
			}
			
			if (smallestTd != null) {
				TimeDimension td = (TimeDimension)smallestTd;
				Long timestamp = (Long) fact.getAttribute(td.getAssociatedAttribute().getName());
				// Without a timestamp in the fact, the current time selects the slice.
				if (timestamp == null) {
					timestamp = System.currentTimeMillis();
				}
				// Converts the timestamp into the smallest time dimension's value for the slice
				// that contains it, and the delete matches only that slice.
				long tdSlice = td.getTimeUnit().getTimeDimensionValue(timestamp);
				
				EqFilter eqFilter = queryFac.newEqFilter(FilterKeyQualifier.DIMENSION_NAME, td.getName(), tdSlice);
				andFilter.addFilter(eqFilter);
			}

			queryDef.setFilter(andFilter);
			
			// The executor is returned before it runs; the caller pulls results through
			// getNextBatch.
			SnapshoptQueryExecutor queryExecutor = new SnapshoptQueryExecutor(queryDef);
			return queryExecutor;
		} catch (Exception e) {
			LOGGER.log(Level.ERROR, "Error while executing snapshot query", e);
			// Rethrown so that the delete in computeMetric fails instead of going on without a
			// query.
			throw e;
		}
	}
}
