package com.ixvinix.talrenor.global.component;

/**
 * Marker interface with no members, so implementing it adds no obligations.
 */
public interface DispatcherProvider {
}
