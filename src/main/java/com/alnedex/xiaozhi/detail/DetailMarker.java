/*
 * Declares no methods, so implementing it only tags a type with this interface.
 */
package com.alnedex.xiaozhi.detail;

public interface DetailMarker {
}
