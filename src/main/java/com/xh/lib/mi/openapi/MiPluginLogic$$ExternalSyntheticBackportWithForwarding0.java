/*
 * Declares an empty final class with no members in the same package as the plugin logic.
 */
package com.xh.lib.mi.openapi;

public final class MiPluginLogic$$ExternalSyntheticBackportWithForwarding0 {
}
