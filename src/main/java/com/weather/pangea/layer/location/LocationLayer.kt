/*
 * Holds the display settings for a device location marker: puck image, puck shadow, bearing arrow,
 * bearing source, accuracy ring and pulse color. Each setting is a property backed by its own
 * event source, so assigning it publishes the new value through the matching Changed event.
 * Location and bearing are read-only from outside and are written only when the current adapter
 * emits them. Assigning an adapter rewires these subscriptions, and attach keeps the adapter's
 * visibility in step with the layer's. Dispose drops the subscriptions, disposes the adapter,
 * completes the setting sources and then hands off to the base layer.
 */
package com.weather.pangea.layer.location

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.CompositeDisposable
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.EmptyDisposable
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.Maybe
import com.weather.pangea.core.TriggerableEventSource
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.core.nextId
import com.weather.pangea.core.nullableSubscribe
import com.weather.pangea.core.optionalEvent
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.visual.ImageStyle
import com.weather.pangea.visual.ShapeStyle
import com.weather.pangea.visual.colorOfInt
import kotlinx.datetime.Instant

/**
 * Shows your current location (from device) on the map using a puck and bearing arrow
 */
public class LocationLayer constructor(
    puckImage: ImageStyle? = null,
    puckEnabled: Boolean = true,
    bearingImage: ImageStyle? = null,
    bearingEnabled: Boolean = false,
    bearingSource: BearingSource = BearingSource.COURSE,
    accuracyRing: ShapeStyle? = null,
    accuracyEnabled: Boolean = true,
    pulseColor: Int? = colorOfInt(0xFF4A90E2.toInt()),
    id: String = nextId("location-layer"),
    opacity: Double = 1.0,
    zoomRange: DoubleRange = Layer.DEFAULT_ZOOM_RANGE,
    timeRange: ComparableRange<Instant> = Layer.DEFAULT_TIME_RANGE,
    slidingEnabled: Boolean = true,
    slot: LayerSlot = LayerSlot.TOP,
    puckShadowEnabled: Boolean = true
) : Layer(id, opacity, zoomRange, timeRange, slidingEnabled, false, null, null, slot) {

    /**
     * Copies each option one-to-one, except that a null options.id is replaced by a fresh id
     * generated under the "location-layer" prefix, the same default the primary constructor uses.
     */
    public constructor(options: LocationLayerOptions) : this(
        puckImage = options.puckImage,
        puckEnabled = options.puckEnabled,
        bearingImage = options.bearingImage,
        bearingEnabled = options.bearingEnabled,
        bearingSource = options.bearingSource,
        accuracyRing = options.accuracyRing,
        accuracyEnabled = options.accuracyEnabled,
        pulseColor = options.pulseColor,
        id = options.id ?: nextId("location-layer"),
        opacity = options.opacity,
        zoomRange = options.zoomRange,
        timeRange = options.timeRange,
        slidingEnabled = options.slidingEnabled,
        slot = options.slot,
        puckShadowEnabled = options.puckShadowEnabled
    )

    /**
     * The initializer's puckImage refers to the constructor parameter, not the property, so the
     * constructor argument becomes the starting value. The same holds for every setting below.
     */
    private val puckImageSource = createEventSource<Maybe<ImageStyle>>()
    public var puckImage: ImageStyle?
            by puckImageSource.optionalEvent(puckImage)

    private val puckEnabledSource = createEventSource<kotlin.Boolean>()
    public var puckEnabled: kotlin.Boolean
        by puckEnabledSource.event(puckEnabled)

    private val puckShadowEnabledSource = createEventSource<kotlin.Boolean>()
    public var puckShadowEnabled: kotlin.Boolean
        by puckShadowEnabledSource.event(puckShadowEnabled)

    private val bearingImageSource = createEventSource<Maybe<ImageStyle>>()
    public var bearingImage: ImageStyle?
        by bearingImageSource.optionalEvent(bearingImage)

    private val bearingEnabledSource = createEventSource<kotlin.Boolean>()
    public var bearingEnabled: kotlin.Boolean
        by bearingEnabledSource.event(bearingEnabled)

    private val bearingSourceSource = createEventSource<BearingSource>()
    public var bearingSource: BearingSource
            by bearingSourceSource.event(bearingSource)

    private val accuracyRingSource = createEventSource<Maybe<ShapeStyle>>()
    public var accuracyRing: ShapeStyle?
            by accuracyRingSource.optionalEvent(accuracyRing)

    private val accuracyEnabledSource = createEventSource<kotlin.Boolean>()
    public var accuracyEnabled: kotlin.Boolean
            by accuracyEnabledSource.event(accuracyEnabled)

    private val pulseColorSource = createEventSource<Maybe<Int>>()
    public var pulseColor: Int?
            by pulseColorSource.optionalEvent(pulseColor)

    /**
     * Location starts as null and has a private setter, so its value can only come from the
     * adapter's locationEvents subscription set up in the adapter setter.
     */
    private val locationSource: TriggerableEventSource<Maybe<GeoPoint>> = createEventSource<Maybe<GeoPoint>>()
    public var location: com.weather.pangea.geography.GeoPoint? by locationSource.optionalEvent(null)
        private set

    /**
     * Named bearingEventSource because bearingSourceSource already holds the BearingSource
     * setting. This one carries the numeric bearing itself, which starts as null.
     */
    private val bearingEventSource: TriggerableEventSource<Maybe<kotlin.Double>> =
        createEventSource<Maybe<kotlin.Double>>()
    public var bearing: kotlin.Double? by bearingEventSource.optionalEvent(null)
        private set

    /**
     * Notified when the image used for the puck changes
     */
    public val puckImageChanged: com.weather.pangea.core.EventSource<Maybe<ImageStyle>> get() = puckImageSource

    /**
     * Notified when the puck is enabled/disabled
     */
    public val puckEnabledChanged: com.weather.pangea.core.EventSource<kotlin.Boolean> get() = puckEnabledSource

    /**
     * Notified when the puck shadow is enabled/disabled
     */
    public val puckShadowEnabledChanged: com.weather.pangea.core.EventSource<kotlin.Boolean> get() = puckShadowEnabledSource

    /**
     * Notified when the image used for the bearing arrow changes
     */
    public val bearingImageChanged: com.weather.pangea.core.EventSource<Maybe<ImageStyle>> get() = bearingImageSource

    /**
     * Notified when the bearing arrow is enabled/disabled
     */
    public val bearingEnabledChanged: com.weather.pangea.core.EventSource<kotlin.Boolean> get() = bearingEnabledSource

    /**
     * Notified when the source of the bearing (heading or course) changes
     */
    public val bearingSourceChanged: com.weather.pangea.core.EventSource<BearingSource> get() = bearingSourceSource

    /**
     * Notified when the shape used to indicate the location accuracy changes
     */
    public val accuracyRingChanged: com.weather.pangea.core.EventSource<Maybe<ShapeStyle>> get() = accuracyRingSource

    /**
     * Notified when the accuracy ring is enabled/disabled
     */
    public val accuracyEnabledChanged: com.weather.pangea.core.EventSource<kotlin.Boolean> get() = accuracyEnabledSource

    /**
     * Notified when the pulse color changes
     */
    public val pulseColorChanged: com.weather.pangea.core.EventSource<Maybe<Int>> get() = pulseColorSource

    /**
     * Notified when the location changes
     */
    public val locationChanged: com.weather.pangea.core.EventSource<Maybe<GeoPoint>> get() = locationSource

    /**
     * Notified when the bearing changes
     */
    public val bearingChanged: com.weather.pangea.core.EventSource<Maybe<kotlin.Double>> get() = bearingEventSource

    /**
     * Starts as EmptyDisposable so dispose can call it even if attach never ran.
     */
    private var visibilityDisposable: com.weather.pangea.core.Disposable = EmptyDisposable
    /**
     * Holds only the current adapter's location and bearing subscriptions, so they can be dropped
     * together when the adapter is replaced.
     */
    private val adapterDisposables: CompositeDisposable = CompositeDisposable()

    @InternalPangeaApi
    override var adapter: LocationAdapter? = null
        set(value) {
            field = value
            // Drops the previous adapter's subscriptions first, so a replaced adapter can no
            // longer write location or bearing. Assigning null only clears them, and the last
            // location and bearing stay as they were.
            adapterDisposables.clear()
            if (value != null) {
                // Brings a newly assigned adapter in line with the layer's current visibility,
                // whether it is set before or after attach.
                value.isVisible = isVisible
                // Each emission is assigned through the delegated property, so it is republished
                // on locationChanged. The bearing line below works the same way with
                // bearingChanged.
                adapterDisposables += value.locationEvents.nullableSubscribe { location = it }
                adapterDisposables += value.bearingEvents.nullableSubscribe { bearing = it }
            }
        }

    override fun attach(map: com.weather.pangea.map.MapViewport) {
        // Calls the base attach first so isVisible and isVisibleChanged reflect the attached state
        // before they are forwarded.
        super.attach(map)
        adapter?.isVisible = isVisible
        // From now on, every visibility change is pushed to whichever adapter is current at that
        // moment.
        visibilityDisposable = isVisibleChanged.subscribe { adapter?.isVisible = it }
    }

    override fun retry() {
        // Does nothing when no adapter is assigned.
        adapter?.refreshLocation()
    }

    override fun dispose() {
        // Subscriptions are ended before the adapter is disposed, so no late emission reaches the
        // location, bearing or visibility properties during teardown.
        visibilityDisposable.dispose()
        adapterDisposables.dispose()
        adapter?.dispose()
        // Runs the setter with null, which clears the already disposed composite. The adapter is
        // not re-subscribed.
        adapter = null
        // Completes each setting source, so their subscribers see the stream end before the base
        // layer is disposed.
        puckImageSource.complete()
        puckEnabledSource.complete()
        puckShadowEnabledSource.complete()
        bearingImageSource.complete()
        bearingEnabledSource.complete()
        bearingSourceSource.complete()
        accuracyRingSource.complete()
        accuracyEnabledSource.complete()
        pulseColorSource.complete()
        super.dispose()
    }

    /**
     * Selects whether the bearing arrow follows COURSE or HEADING. COURSE is the constructor
     * default, and this class only stores and publishes the choice.
     */
    public enum class BearingSource {
        COURSE,
        HEADING
    }
}
