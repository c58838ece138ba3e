package com.dallatia.network.remote.base;

/**
 * Data of an answer that carries none.
 */
public class EmptyData {
}
