package com.dralatix.utility.picasso;

public class QPicQMContext {
}
