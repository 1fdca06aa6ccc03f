/*
 * Abstract base exposed as UstadCacheDb.cacheEntryDao and extended by CacheEntryDao_JdbcImpl.
 */
package com.mineza.libcache.db.dao

abstract class CacheEntryDao
