/*
 * Gson type token that captures List<NotificationModel?> so that a generic list can be
 * deserialized despite type erasure.
 */
package com.pelnotor

import com.google.gson.reflect.TypeToken
import com.pelnotor.model.NotificationModel

class CustStrToNotiListType : TypeToken<List<NotificationModel?>?>()
