/*
 * Room converters that store Dates as strings through Utils, and Gson JSON objects and arrays as
 * their JSON text.
 */
package com.obleza.obsidian.store

import androidx.room.TypeConverter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.obleza.obsidian.utils.Utils
import java.util.Date

internal class ObsidianTypeConverters {


    @TypeConverter
    fun toDate(value: String?): Date? {
        return Utils.stringToDate(value)
    }

    @TypeConverter
    fun fromDate(date : Date?) : String?{
        return Utils.stringFromDate(date)
    }


    @TypeConverter
    fun fromJsonObject(jsonObject: JsonObject?): String?{
        // A null object stays null in the column instead of becoming text.
        if (jsonObject == null) return null
        return jsonObject.toString()
    }

    @TypeConverter
    fun toJsonObject(jsonObjectstr: String?): JsonObject?{
        // Any exception while parsing or casting returns null, so a column holding an array or
        // malformed text reads back as null.
        return try {
            JsonParser().parse(jsonObjectstr).asJsonObject
        } catch (e: Exception) {
            null
        }
    }

    @TypeConverter
    fun fromJsonArray(jsonArray: JsonArray?): String?{
        if (jsonArray == null) return null
        return jsonArray.toString()
    }

    @TypeConverter
    fun toJsonArray(jsonArrayStr: String?): JsonArray?{
        // Any exception while parsing or casting returns null, so object text or malformed text
        // reads back as null rather than throwing.
        return try {
            JsonParser().parse(jsonArrayStr).asJsonArray
        } catch (e: Exception) {
            null
        }
    }
}
