package com.dralatix.core.database;

public abstract class QMObject {
}
