package com.dralatix.quickstart.configuration;

public abstract class QMComponentBase implements QMComponent {
}
