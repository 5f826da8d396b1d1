/*
 * Wraps the navigation capabilities of all products in one list.
 */
package com.veltanix.manager.features.app_navigation

public class ProductNavigations(val all: List<ProductNavigation>)
