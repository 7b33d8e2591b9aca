/*
 * Empty marker type with no fields, so only its class carries meaning.
 */
package com.pelrodex.blct.tribe.entiy;

public class CreateSuccessEvent {
}
