/*
 * Gson type token for reading JSON objects into mutable string-keyed maps.
 */
package app.sync

import com.google.gson.reflect.TypeToken

class StringObjectMapTypeToken : TypeToken<MutableMap<String, Any?>>()
