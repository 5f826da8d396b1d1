/*
 * Declares the module's bundled font files as lazily built `FontResource` values, each exposed as
 * an extension property on the `Res.font` object. Every property follows the same recipe: an id
 * string of the form "font:Name", plus a single `ResourceItem` that points at one `.ttf` under the
 * module's `composeResources` directory. No property depends on another, so they can be read in
 * any order. Nothing is loaded until a property is first read, and the font bytes are fetched
 * later, only when the library resolves the resource.
 */
package com.veltanix.phase_manager.resources

import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.ResourceItem

/**
 * The opt-in is needed because both the `FontResource` and `ResourceItem` constructors are marked
 * `InternalResourceApi`. `Res.font` is an object, so an extension property on it cannot hold a
 * backing field. The `by lazy` delegate provides the storage instead: the first read builds the
 * instance, and every later read returns that same instance.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.Phase: FontResource by lazy {
      // The id and the path are separate strings that must agree by hand. Reading this resource
      // and calling `Res.readBytes("font/Phase.ttf")` reach the same file, because the path here
      // starts with exactly the prefix that `readBytes` prepends.
      FontResource("font:Phase", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/Phase.ttf", -1, -1)))
    }
/**
 * The default `lazy` mode is synchronized, so two threads reading this property for the first time
 * still end up sharing one `FontResource`.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.Inter_Medium: FontResource by lazy {
      // A hyphen cannot appear in a Kotlin identifier, so the file name's hyphen becomes an
      // underscore in both the property name and the id. For example, "Inter-Medium.ttf" maps to
      // `Inter_Medium` and "font:Inter_Medium". The path keeps the hyphen.
      FontResource("font:Inter_Medium", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/Inter-Medium.ttf", -1, -1)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.Inter_Bold: FontResource by lazy {
      // Each Inter weight is a distinct resource with its own file. Nothing here records a numeric
      // weight; the weight appears only in the name and the path.
      FontResource("font:Inter_Bold", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/Inter-Bold.ttf", -1, -1)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.Inter_SemiBold: FontResource by lazy {
      // The qualifier set is empty, so this item is the only candidate. Every locale, density and
      // theme therefore resolves to this one file.
      FontResource("font:Inter_SemiBold", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/Inter-SemiBold.ttf", -1, -1)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.Inter_Regular: FontResource by lazy {
      FontResource("font:Inter_Regular", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/Inter-Regular.ttf", -1, -1)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.PTSerif_Bold: FontResource by lazy {
      // Every entry passes the same pair of trailing `-1` arguments to `ResourceItem`. A new entry
      // should copy them unchanged to keep the same behaviour as its neighbours.
      FontResource("font:PTSerif_Bold", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/PTSerif-Bold.ttf", -1, -1)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.PlayfairDisplay_Bold: FontResource by lazy {
      FontResource("font:PlayfairDisplay_Bold", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/PlayfairDisplay-Bold.ttf", -1, -1)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.Poppins_Bold: FontResource by lazy {
      // The Poppins weights (Bold here, plus Thin, Regular and Light further down) are four
      // independent resources. Reading one never initializes the others.
      FontResource("font:Poppins_Bold", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/Poppins-Bold.ttf", -1, -1)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.Quantico_Bold: FontResource by lazy {
      FontResource("font:Quantico_Bold", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/Quantico-Bold.ttf", -1, -1)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.UnifrakturCook_Bold: FontResource by lazy {
      FontResource("font:UnifrakturCook_Bold", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/UnifrakturCook-Bold.ttf", -1, -1)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.Arvo_Bold: FontResource by lazy {
      FontResource("font:Arvo_Bold", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/Arvo-Bold.ttf", -1, -1)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.JosefinSans_Bold: FontResource by lazy {
      FontResource("font:JosefinSans_Bold", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/JosefinSans-Bold.ttf", -1, -1)))
    }
/**
 * The weight suffix comes straight from the file name, so "Black" here is just part of the name
 * string and is not mapped to any weight value.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.Kanit_Black: FontResource by lazy {
      FontResource("font:Kanit_Black", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/Kanit-Black.ttf", -1, -1)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.Bungee_Regular: FontResource by lazy {
      FontResource("font:Bungee_Regular", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/Bungee-Regular.ttf", -1, -1)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.Audiowide_Regular: FontResource by lazy {
      FontResource("font:Audiowide_Regular", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/Audiowide-Regular.ttf", -1, -1)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.BlackOpsOne_Regular: FontResource by lazy {
      FontResource("font:BlackOpsOne_Regular", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/BlackOpsOne-Regular.ttf", -1, -1)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.LuckiestGuy_Regular: FontResource by lazy {
      FontResource("font:LuckiestGuy_Regular", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/LuckiestGuy-Regular.ttf", -1, -1)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.Teko_Regular: FontResource by lazy {
      FontResource("font:Teko_Regular", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/Teko-Regular.ttf", -1, -1)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.Poppins_Thin: FontResource by lazy {
      // If this file is renamed in the resources directory, the path string must change to match.
      // The id and property name only need to change if callers should see the new name.
      FontResource("font:Poppins_Thin", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/Poppins-Thin.ttf", -1, -1)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.Poppins_Regular: FontResource by lazy {
      FontResource("font:Poppins_Regular", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/Poppins-Regular.ttf", -1, -1)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.Poppins_Light: FontResource by lazy {
      FontResource("font:Poppins_Light", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/Poppins-Light.ttf", -1, -1)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.AlfaSlabOne_Regular: FontResource by lazy {
      FontResource("font:AlfaSlabOne_Regular", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/AlfaSlabOne-Regular.ttf", -1, -1)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.RussoOne_Regular: FontResource by lazy {
      FontResource("font:RussoOne_Regular", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/RussoOne-Regular.ttf", -1, -1)))
    }
/**
 * The id keeps the file name's digits and capitals as they are. Since strings compare
 * case-sensitively, "font:VT323_Regular" and "font:vt323_regular" would count as different ids.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.VT323_Regular: FontResource by lazy {
      FontResource("font:VT323_Regular", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/VT323-Regular.ttf", -1, -1)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.DelaGothicOne_Regular: FontResource by lazy {
      FontResource("font:DelaGothicOne_Regular", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/DelaGothicOne-Regular.ttf", -1, -1)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.AbrilFatface_Regular: FontResource by lazy {
      FontResource("font:AbrilFatface_Regular", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/AbrilFatface-Regular.ttf", -1, -1)))
    }
/**
 * Declaration order has no effect. Each property is resolved independently on first access, so
 * entries can be added, removed or reordered without touching the others.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.Anton_Regular: FontResource by lazy {
      FontResource("font:Anton_Regular", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/Anton-Regular.ttf", -1, -1)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.ArchivoBlack_Regular: FontResource by lazy {
      FontResource("font:ArchivoBlack_Regular", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/ArchivoBlack-Regular.ttf", -1, -1)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.BebasNeue_Regular: FontResource by lazy {
      FontResource("font:BebasNeue_Regular", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/BebasNeue-Regular.ttf", -1, -1)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.ConcertOne_Regular: FontResource by lazy {
      FontResource("font:ConcertOne_Regular", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/ConcertOne-Regular.ttf", -1, -1)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.HoltwoodOneSC_Regular: FontResource by lazy {
      // The capitals inside the name are preserved exactly in the property, the id and the path.
      // The path must match the packaged file's casing to find it.
      FontResource("font:HoltwoodOneSC_Regular", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/HoltwoodOneSC-Regular.ttf", -1, -1)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.PassionOne_Regular: FontResource by lazy {
      FontResource("font:PassionOne_Regular", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/PassionOne-Regular.ttf", -1, -1)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.SquadaOne_Regular: FontResource by lazy {
      FontResource("font:SquadaOne_Regular", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/SquadaOne-Regular.ttf", -1, -1)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.SixCaps_Regular: FontResource by lazy {
      // `internal` limits every one of these properties to this module. Code in other modules
      // cannot reach the fonts through these accessors.
      FontResource("font:SixCaps_Regular", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/SixCaps-Regular.ttf", -1, -1)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.Ultra_Regular: FontResource by lazy {
      FontResource("font:Ultra_Regular", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/Ultra-Regular.ttf", -1, -1)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.GochiHand_Regular: FontResource by lazy {
      FontResource("font:GochiHand_Regular", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/GochiHand-Regular.ttf", -1, -1)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.MrDafoe_Regular: FontResource by lazy {
      // Every path names a `.ttf` file directly under the `font` directory, with no qualifier
      // subfolder. That is consistent with the empty qualifier set each item carries.
      FontResource("font:MrDafoe_Regular", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/MrDafoe-Regular.ttf", -1, -1)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.MrsSheppards_Regular: FontResource by lazy {
      FontResource("font:MrsSheppards_Regular", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/MrsSheppards-Regular.ttf", -1, -1)))
    }
/**
 * A new font follows this same five-line block: an opt-in, an `internal` extension on `Res.font`,
 * a lazy `FontResource` whose id is "font:" plus the underscored name, and one `ResourceItem` with
 * empty qualifiers, the full path and the two `-1` arguments.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.font.SedgwickAveDisplay_Regular: FontResource by lazy {
      FontResource("font:SedgwickAveDisplay_Regular", setOf(ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/font/SedgwickAveDisplay-Regular.ttf", -1, -1)))
    }
