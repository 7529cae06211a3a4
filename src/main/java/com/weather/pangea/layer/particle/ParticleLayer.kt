/*
 * Displays particle data by connecting a particle source, a movement setting that must match the
 * source's concrete type, and a style to whichever ParticleAdapter is attached. Assigning the
 * adapter chooses a data binder by the adapter's concrete type, links its loading and failure
 * signals to the layer's state, and then triggers an update. Updates and prefetches go to that
 * binder only once the source reports it is ready, and any change to the source requests a new
 * update. Activation is mirrored onto an ActivatableReference that holds the current binder, and
 * dispose releases the source subscription, that reference and the adapter before the base layer.
 */
package com.weather.pangea.layer.particle

import com.weather.pangea.core.ActivatableReference
import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.Disposable
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.EmptyDisposable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.PropertyDelegates
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.core.nextId
import com.weather.pangea.layer.EmptyLayerDataBinder
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerDataBinder
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.source.Source
import com.weather.pangea.source.particle.ParticleSource
import com.weather.pangea.source.particle.SpeedDirectionParticleSource
import com.weather.pangea.source.particle.UVParticleSource
import com.weather.pangea.visual.ParticleStyle
import kotlin.DeprecationLevel
import kotlinx.datetime.Instant

/**
 * Renders particle data on the map.
 *
 * ParticleLayer supports two source types:
 * - [SpeedDirectionParticleSource]: Particles moving based on speed and direction
 * - [UVParticleSource]: Particles moving based on U/V vector components
 *
 * @param SourceT The specific particle source type.
 * @property source The particle source providing data to display.
 * @property movementChanged Event emitted when movement pattern changes.
 * @property movement Movement pattern of the particles; its type must match the source type.
 * @property styleChanged Event emitted when style properties change.
 * @property style Style configuration for particle rendering.
 * @property experimentalRender Experimental rendering flag.
 * **Warning**: Will be removed without notice.
 */
@ExperimentalPangeaApi
public class ParticleLayer<SourceT : ParticleSource>(
    public val source: SourceT,
    movement: ParticleMovement<SourceT>,
    style: ParticleStyle,
    id: String = nextId("particle-layer"),
    opacity: Double = 1.0,
    zoomRange: DoubleRange = Layer.DEFAULT_ZOOM_RANGE,
    timeRange: ComparableRange<Instant> = Layer.DEFAULT_TIME_RANGE,
    slidingEnabled: Boolean = true,
    isAnimate: Boolean = true,
    fadeIn: DoubleRange? = null,
    fadeOut: DoubleRange? = null,
    slot: LayerSlot = LayerSlot.TOP
) : Layer(id, opacity, zoomRange, timeRange, slidingEnabled, isAnimate, fadeIn, fadeOut, slot) {
    /**
     * Written as a getter so it can read movementSource, which is declared and initialized below
     * it.
     */
    public val movementChanged: EventSource<ParticleMovement<SourceT>>
        get() = movementSource
    private val movementSource = createEventSource<ParticleMovement<SourceT>>()
    /**
     * Checks movement values against the source's concrete type; for example, a
     * SpeedDirectionMovement paired with a UVParticleSource fails require with
     * IllegalArgumentException.
     */
    private val movementDelegate = event(movementSource, movement) {
        when (source) {
            is SpeedDirectionParticleSource -> {
                require(it is SpeedDirectionMovement) {
                    "Movement type does not match source type of SpeedDirectionParticleSource"
                }
            }
            is UVParticleSource -> {
                require(it is UVMovement) {
                    "Movement type does not match source type of UVParticleSource"
                }
            }
        }
    }
    public var movement: ParticleMovement<SourceT> by movementDelegate
    public val styleChanged: EventSource<ParticleStyle>
        get() = styleSource
    private val styleSource = createEventSource<ParticleStyle>()
    private val styleDelegate = event(styleSource, style)
    public var style: ParticleStyle by styleDelegate
    private var dataBinder: LayerDataBinder = EmptyLayerDataBinder()
    /**
     * The reference starts deactivated and points at the empty binder until an adapter is assigned
     * and activate runs.
     */
    private val adapterReference = ActivatableReference().apply {
        deactivate()
        setReference(dataBinder)
    }
    private var sourceDisposable: Disposable = EmptyDisposable
    /**
     * On each adapter change, the binder is rebuilt from the adapter's concrete type, casting
     * source to the matching source type; any other adapter, or null, gets an empty binder.
     */
    private val adapterDelegate = PropertyDelegates.onChanged<ParticleAdapter<SourceT>?>(null) {
        dataBinder = when (it) {
            is UVParticleTiledPullAdapter -> {
                ParticleTiledPullDataBinder(it, source as UVParticleSource)
            }
            is SpeedDirectionTiledParticlePullAdapter -> {
                ParticleTiledPullDataBinder(it, source as SpeedDirectionParticleSource)
            }
            else -> {
                EmptyLayerDataBinder()
            }
        }
        // Loading is reset first so a flag left over from the previous binder does not stay set
        // before the new binder reports.
        setLoadingState(false)
        adapterReference.setReference(dataBinder)
        dataBinder.isLoadingChanged.subscribe {
            setLoadingState(it)
        }
        // A null failure value clears the failure state; any other value marks the layer as failed
        // with it.
        it?.attachFailureListener {
            if (it == null) {
                clearFailure()
            } else {
                markFailure(it)
            }
        }
        // Updating right away binds the new binder to the current display time instead of waiting
        // for the next update.
        update()
    }

    @InternalPangeaApi
    override var adapter: ParticleAdapter<SourceT>? by adapterDelegate

    @Deprecated(
        level = DeprecationLevel.WARNING,
        message = "For internal use only to test rendering experiment. Will be removed without notice"
    )
    public var experimentalRender: Boolean = false

    /**
     * Exhaustive when used as an expression, so it compiles only if these two types cover every
     * ParticleSource. setOfNotNull drops absent sources and repeats, for example a style source
     * that is also the speed source appears once, and keeps first-seen order.
     */
    override val sources: List<Source> =
        when (source) {
            is SpeedDirectionParticleSource -> {
                setOfNotNull(
                    source.speedSource,
                    source.directionSource,
                    source.styleSource
                ).toList()
            }
            is UVParticleSource -> {
                setOfNotNull(
                    source.uSource,
                    source.vSource,
                    source.styleSource
                ).toList()
            }
        }

    /**
     * Any change reported by the source requests a new update; the subscription is kept so dispose
     * can end it.
     */
    init {
        sourceDisposable = source.changed.subscribe { update() }
    }

    /**
     * Passing isAnimate positionally matches the nine-argument constructor below, which then names
     * slot to reach the primary.
     */
    public constructor(
        source: SourceT,
        movement: ParticleMovement<SourceT>,
        style: ParticleStyle,
        id: String,
        opacity: Double,
        zoomRange: DoubleRange,
        timeRange: ComparableRange<Instant>,
        slidingEnabled: Boolean
    ) : this(source, movement, style, id, opacity, zoomRange, timeRange, slidingEnabled, true)

    public constructor(
        source: SourceT,
        movement: ParticleMovement<SourceT>,
        style: ParticleStyle,
        id: String,
        opacity: Double,
        zoomRange: DoubleRange,
        timeRange: ComparableRange<Instant>,
        slidingEnabled: Boolean,
        isAnimate: Boolean
    ) : this(
        source,
        movement,
        style,
        id,
        opacity,
        zoomRange,
        timeRange,
        slidingEnabled,
        isAnimate,
        slot = LayerSlot.TOP
    )

    /**
     * A null options.id is replaced with a generated id of the same form as the primary's default.
     */
    public constructor(
        source: SourceT,
        movement: ParticleMovement<SourceT>,
        style: ParticleStyle,
        options: ParticleLayerOptions
    ) : this(
        source,
        movement,
        style,
        options.id ?: nextId("particle-layer"),
        options.opacity,
        options.zoomRange,
        options.timeRange,
        options.slidingEnabled,
        options.isAnimate,
        options.fadeIn,
        options.fadeOut,
        options.slot
    )

    /**
     * Naming isAnimate selects the primary constructor, so the id is generated and every other
     * setting uses its default.
     */
    public constructor(
        source: SourceT,
        movement: ParticleMovement<SourceT>,
        style: ParticleStyle
    ) : this(source, movement, style, isAnimate = true)

    override fun retry() {
        dataBinder.retry()
    }

    /**
     * Base update work always runs; binding is skipped until the source is ready, and the next
     * change from the source starts another update.
     */
    override fun doUpdate() {
        super.doUpdate()
        if (!source.isReady()) {
            return
        }
        dataBinder.bind(displayTime, preloadTime, isPreloading)
    }

    override fun prefetch() {
        if (!source.isReady()) {
            return
        }
        dataBinder.prefetch(prefetchTime)
    }

    /**
     * The layer is activated before the binder reference, and deactivate reverses that order.
     */
    override fun activate() {
        super.activate()
        adapterReference.activate()
    }

    override fun deactivate() {
        adapterReference.deactivate()
        super.deactivate()
    }

    override fun dispose() {
        // Unsubscribing first stops source changes from starting updates while the rest is torn
        // down.
        sourceDisposable.dispose()
        adapterReference.dispose()
        adapter?.dispose()
        // Assigning null goes through adapterDelegate, whose callback resets the binder to an
        // EmptyLayerDataBinder.
        adapter = null
        movementSource.complete()
        styleSource.complete()
        super.dispose()
    }
}
