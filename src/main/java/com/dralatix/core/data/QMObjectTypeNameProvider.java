package com.dralatix.core.data;

/**
 * Names the kind of object a DAO serves (e.g. "Document"), as stored in the objectType column of
 * the user's favourites and notes.
 */
public interface QMObjectTypeNameProvider {

    String getObjectTypeName();
}
