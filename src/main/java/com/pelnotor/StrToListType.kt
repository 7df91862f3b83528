/*
 * Gson type token for List<String?>, which lets a JSON array be deserialized into a typed list.
 */
package com.pelnotor

import com.google.gson.reflect.TypeToken

class StrToListType : TypeToken<List<String?>?>()
