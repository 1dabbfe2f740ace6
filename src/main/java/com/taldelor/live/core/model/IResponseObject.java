/*
 * Marker interface with no members that bounds GLCore.Callback result types.
 */
package com.taldelor.live.core.model;

public interface IResponseObject {
}
