/*
 * Keeps SMS responses in memory so that an equivalent command can reuse a response until its
 * time-to-live passes. cacheResponse stores each entry with its own timestamp and TTL under a key
 * derived from the command. getCachedResponse and hasValidCache derive the same key and treat
 * entries older than their TTL as absent. Expired entries are dropped lazily: on read, or when a
 * write finds 100 or more entries stored.
 */
package com.draroria.smartfarmerapp.ui.setting.protection.sms.helper

import com.draroria.smartfarmerapp.ui.setting.protection.sms.SMSCommand
import java.util.concurrent.ConcurrentHashMap

/**
 * Enhanced cache for storing SMS responses to avoid duplicate sends with timestamp
 */
public object SmsCache {

    private const val TAG = "SmsCache"

    /**
     * Shared by all callers of this object; every lookup must derive its key through
     * generateCacheKey to find what cacheResponse stored.
     */
    private val cache = ConcurrentHashMap<String, CacheEntry>()

    /**
     * Cache entry data class
     */
    data class CacheEntry(
        val command: SMSCommand,
        val response: String,
        val timestamp: Long = System.currentTimeMillis(),
        val ttlMs: Long = DEFAULT_TTL_MS // Time to live in milliseconds
    ) {
        // The comparison is strict, so with the 24-hour default of 86,400,000 ms an entry exactly
        // that old is still valid, and one millisecond more expires it.
        fun isExpired(): Boolean = System.currentTimeMillis() - timestamp > ttlMs
    }

    // Cache configuration
    private const val DEFAULT_TTL_MS = 24 * 60 * 60 * 1000L// 24 hours
    private const val MAX_CACHE_SIZE = 100


    /**
     * Settings reads are keyed by pump number alone and settings writes by command and value, so
     * two distinct commands with matching fields share one entry; any other command uses its id.
     */
    private fun generateCacheKey(command: SMSCommand): String {
        return when (command) {
            is SMSCommand.GetProtectionSettings -> "GET_SETTINGS_${command.pumpNumber}"
            is SMSCommand.SetProtectionSetting -> "SET_${command.command}_${command.value}"
            else -> command.id // Fallback to command ID
        }
    }

    fun cacheResponse(command: SMSCommand, response: String, ttlMs: Long = DEFAULT_TTL_MS) {
        val cacheKey = generateCacheKey(command)
        val cacheEntry = CacheEntry(
            command = command,
            response = response,
            timestamp = System.currentTimeMillis(),
            ttlMs = ttlMs
        )

        // Clean up if cache is getting too large
        if (cache.size >= MAX_CACHE_SIZE) {
            // Cleanup runs only at the size threshold and removes only expired entries.
            removeExpiredEntries()
        }

        // Replaces any earlier entry under the same key, which resets its timestamp and TTL.
        cache[cacheKey] = cacheEntry

    }


    fun getCachedResponse(command: SMSCommand): String? {
        val cacheKey = generateCacheKey(command)
        val entry = cache[cacheKey]

        return if (entry != null && !entry.isExpired()) {
            entry.response
        } else {
            // Remove expired entry
            if (entry != null) {
                // Evicts the stale entry on read, so a later lookup finds nothing under this key.
                cache.remove(cacheKey)
            }
            null
        }
    }


    fun hasValidCache(command: SMSCommand): Boolean {
        val cacheKey = generateCacheKey(command)
        val entry = cache[cacheKey]
        // Unlike getCachedResponse, this check leaves expired entries in the map.
        return entry != null && !entry.isExpired()
    }


    fun removeExpiredEntries() {
        val expiredKeys = cache.entries
            .filter { it.value.isExpired() }
            .map { it.key }

        expiredKeys.forEach { key ->
            cache.remove(key)
        }

    }


    fun clearCache() {
        val size = cache.size
        cache.clear()
    }


    @Suppress("unused")
    fun getCacheStats(): CacheStats {
        val totalEntries = cache.size
        // Expired entries still count toward totalEntries until they are removed.
        val expiredEntries = cache.values.count { it.isExpired() }
        val validEntries = totalEntries - expiredEntries

        return CacheStats(
            totalEntries = totalEntries,
            validEntries = validEntries,
            expiredEntries = expiredEntries,
            maxSize = MAX_CACHE_SIZE
        )
    }

    data class CacheStats(
        val totalEntries: Int,
        val validEntries: Int,
        val expiredEntries: Int,
        val maxSize: Int
    ) {
        /**
         * Includes expired entries; for example, 25 entries with a maxSize of 100 give 25.0.
         */
        fun getUsagePercentage(): Double = (totalEntries.toDouble() / maxSize) * 100
    }
}
