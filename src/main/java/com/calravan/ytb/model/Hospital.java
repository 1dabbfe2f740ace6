package com.calravan.ytb.model;

import java.io.Serializable;

public class Hospital implements Serializable {
}
