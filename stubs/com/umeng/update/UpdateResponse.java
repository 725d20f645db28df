// Stand-in for Umeng's com.umeng.update.UpdateResponse (SDK not served by Maven Central): the
// update description handed to the listener; the stand-in never has one.
package com.umeng.update;

public class UpdateResponse {
}
