package com.pelrodex.blct.tribe.api;

/**
 * Declares no members, so it serves only as a type.
 */
public interface TribeReportMarker {
}
