package com.veltanix.manager.utils

/**
 * Marker for actions dispatched to a state holder (see [Enhancer]).
 */
interface Action
