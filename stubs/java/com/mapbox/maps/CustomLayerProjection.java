// Stand-in for the Mapbox Maps SDK (not served): projection matrices handed to a custom layer.
package com.mapbox.maps;

import java.util.List;

public final class CustomLayerProjection {
    private final List<Double> modelMatrix;
    private final List<Double> transitionMatrix;
    private final double transitionPhase;

    public CustomLayerProjection(List<Double> modelMatrix, List<Double> transitionMatrix, double transitionPhase) {
        this.modelMatrix = modelMatrix;
        this.transitionMatrix = transitionMatrix;
        this.transitionPhase = transitionPhase;
    }

    public List<Double> getModelMatrix() { return modelMatrix; }
    public List<Double> getTransitionMatrix() { return transitionMatrix; }
    public double getTransitionPhase() { return transitionPhase; }
}
