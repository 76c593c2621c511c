package com.dralatix.quickstart.configuration;

public interface QMDataUpdateHelperProvider {
}
