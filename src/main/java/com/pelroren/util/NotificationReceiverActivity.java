/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.pelroren.util;

public class NotificationReceiverActivity {
}
