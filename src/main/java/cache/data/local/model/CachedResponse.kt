/*
 * Immutable holder of a content string and the Long time stored with it.
 */
package cache.data.local.model

class CachedResponse(val time: Long, val content: String)
