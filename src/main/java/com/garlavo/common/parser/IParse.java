package com.garlavo.common.parser;

/**
 * Parse a Json/XML String to a Parsable Object.
 *
 */

public interface IParse {
}
