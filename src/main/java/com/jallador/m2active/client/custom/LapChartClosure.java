/*
 * Declares an empty package-private class with no fields, constructors or methods.
 */
package com.jallador.m2active.client.custom;

class LapChartClosure {

}
