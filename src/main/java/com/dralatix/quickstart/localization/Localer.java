package com.dralatix.quickstart.localization;

public class Localer {
}
