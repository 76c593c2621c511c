package com.dralatix.conference.start;

public class QMStartComponent {
}
