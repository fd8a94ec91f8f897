/*
 * Checks that a value suits a data type, using the type's value class as the test.
 */
package com.tibco.rta.model.impl;

import com.tibco.rta.model.DataType;
import com.tibco.rta.model.DataTypeMismatchException;

public final class ModelValidations {

    private ModelValidations() {
    }

    /**
     * A null value fits every type.
     */
    public static void validateDataType(DataType dataType, Object value) throws DataTypeMismatchException {
        // isInstance is exact about boxed types, so an Integer value fails where the value class
        // is Long.
        if (value != null && !dataType.getValueClass().isInstance(value)) {
            throw new DataTypeMismatchException(String.format("Value [%s] of type %s is not of data type %s", value,
                    value.getClass().getName(), dataType));
        }
    }
}
