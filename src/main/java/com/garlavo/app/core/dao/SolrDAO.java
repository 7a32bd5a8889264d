package com.garlavo.app.core.dao;

/**
 * Declares a BaseDAO subclass that adds no members of its own.
 */
public class SolrDAO extends BaseDAO {
}
