/*
 * The two modes a pump can run in: automatic or manual.
 */
package com.draroria.smartfarmerapp.common.data

enum class PumpMode {
    AUTO,
    MANUAL,
}
