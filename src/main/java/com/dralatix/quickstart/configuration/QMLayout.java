package com.dralatix.quickstart.configuration;

public class QMLayout {
}
