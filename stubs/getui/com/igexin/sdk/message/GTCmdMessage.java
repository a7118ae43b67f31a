// Stand-in for Getui's GTCmdMessage: the result of a push command (only logged by the app).
package com.igexin.sdk.message;

public class GTCmdMessage {
}
