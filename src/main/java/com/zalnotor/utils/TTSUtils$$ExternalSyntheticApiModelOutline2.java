/*
 * Declares an empty final class in the utils package with no members.
 */
package com.zalnotor.utils;

public final class TTSUtils$$ExternalSyntheticApiModelOutline2 {
}
