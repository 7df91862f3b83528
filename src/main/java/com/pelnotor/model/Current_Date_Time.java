/*
 * Empty Gson class with no fields or methods; only its type is used.
 */
package com.pelnotor.model;

public class Current_Date_Time {
}
