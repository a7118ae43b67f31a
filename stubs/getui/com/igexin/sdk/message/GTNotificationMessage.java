// Stand-in for Getui's GTNotificationMessage: a notification shown by push (only logged by the app).
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
