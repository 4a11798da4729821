/*
 * Declares an empty final class with no fields or methods.
 */
package com.vallenor.library.features.common.chats;

public final class ChatFeatureStub {
}
