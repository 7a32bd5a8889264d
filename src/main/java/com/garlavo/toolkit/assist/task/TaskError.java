package com.garlavo.toolkit.assist.task;

/**
 * Why a {@link Task} load gave no result.
 */
public enum TaskError {
    /** the load returned nothing, or a result the task did not accept */
    DATA_NOT_FOUND,
    /** the connection failed */
    CONNECTION_ERROR,
    /** the data could not be parsed */
    DATA_PARSE_ERROR
}
