/*
 * Declares a class with no fields and only a no-argument constructor.
 */
package com.velvorio.holders.VO;

public class ColorTallaTemp {


    public ColorTallaTemp() {
    }
}
