/*
 * Holds the parsed data of one animation: frame range and rate, layers, precomposition layers,
 * fonts, characters, images and markers, all filled in by one init call. Lookups and duration math
 * read those fields, so init must run before findMarker, toString, getDuration, getPrecompLayers
 * or getLayerById. Load counting, warnings and the performance tracker are separate state kept
 * alongside.
 */
package app.animation;

import android.graphics.Rect;

import model.AnimationAsset;
import model.ImageAsset;
import model.Marker;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import layer.AnimationLayer;

import androidx.collection.LongSparseArray;
import androidx.collection.SparseArrayCompat;

import utils.StringChecks;
import utils.MathUtils;

public class AnimationComposition {
    private float endFrame;
    private float frameRate;
    private float startFrame;
    /**
     * A set, so adding the same warning text twice keeps only one entry.
     */
    private final HashSet<String> warnings = new HashSet<>();
    private List<AnimationLayer> layers;
    private LongSparseArray<AnimationLayer> layerMap;
    private Map<String, List<AnimationLayer>> precompLayers;
    private Map<String, ImageAsset> images;
    private SparseArrayCompat<AnimationAsset> characters;
    private Rect bounds;
    private List<Marker> markers;
    private boolean performanceTrackingEnabled;
    private Map<String, FontData> fonts;
    /**
     * Starts at zero and changes only through addLoadedCount.
     */
    private int loadedCount = 0;
    /**
     * Its enabled state is set by setTrackerEnabled and does not follow
     * performanceTrackingEnabled; setPerformanceTrackingEnabled changes only that flag.
     */
    private final AnimatorWrapper performanceTracker = new AnimatorWrapper();

    public void addWarning(String warning) {
        StringChecks.check(warning);
        this.warnings.add(warning);
    }

    /**
     * Linear scan that returns the first marker whose matchesName accepts the name, or null when
     * none does.
     */
    public Marker findMarker(String markerName) {
        int size = this.markers.size();
        for (int i = 0; i < size; i++) {
            Marker marker = this.markers.get(i);
            if (marker.matchesName(markerName)) {
                return marker;
            }
        }
        return null;
    }

    /**
     * Stores each argument as given; the collections are held by reference, so later changes by
     * the caller show through the getters.
     */
    public void init(Rect bounds, float startFrame, float endFrame, float frameRate, List<AnimationLayer> layers, LongSparseArray<AnimationLayer> layerMap, Map<String, List<AnimationLayer>> precompLayers, Map<String, FontData> fonts, SparseArrayCompat<AnimationAsset> characters, Map<String, ImageAsset> images, List<Marker> markers) {
        this.bounds = bounds;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.frameRate = frameRate;
        this.layers = layers;
        this.layerMap = layerMap;
        this.precompLayers = precompLayers;
        this.fonts = fonts;
        this.characters = characters;
        this.images = images;
        this.markers = markers;
    }

    public String toString() {
        StringBuilder sb2 = new StringBuilder();
        sb2.append("LottieComposition:\n");
        Iterator<AnimationLayer> it = this.layers.iterator();
        while (it.hasNext()) {
            sb2.append(it.next().describe("\t"));
        }
        return sb2.toString();
    }

    public Rect getBounds() {
        return this.bounds;
    }

    public SparseArrayCompat<AnimationAsset> getCharacters() {
        return this.characters;
    }

    /**
     * Frames divided by frames per second gives seconds, and times 1000 gives milliseconds, cut to
     * a whole number by the long cast; for example, frames 0 to 90 at 30 fps give 3000. A frame
     * rate of zero gives Long.MAX_VALUE for a positive range and 0 for an empty one.
     */
    public float getDuration() {
        return (long) ((getDurationFrames() / this.frameRate) * 1000.0f);
    }

    public float getDurationFrames() {
        return this.endFrame - this.startFrame;
    }

    public float getEndFrame() {
        return this.endFrame;
    }

    public Map<String, ImageAsset> getImages() {
        return this.images;
    }

    /**
     * Maps progress to a frame between startFrame and endFrame through MathUtils.lerp.
     */
    public float progressToFrame(float progress) {
        return MathUtils.lerp(this.startFrame, this.endFrame, progress);
    }

    public float getFrameRate() {
        return this.frameRate;
    }

    public Map<String, FontData> getFonts() {
        return this.fonts;
    }

    public List<AnimationLayer> getLayers() {
        return this.layers;
    }

    public int getLoadedCount() {
        return this.loadedCount;
    }

    public AnimatorWrapper getPerformanceTracker() {
        return this.performanceTracker;
    }

    /**
     * Returns null for an id with no precomposition entry.
     */
    public List<AnimationLayer> getPrecompLayers(String id) {
        return this.precompLayers.get(id);
    }

    public float getStartFrame() {
        return this.startFrame;
    }

    public boolean isPerformanceTrackingEnabled() {
        return this.performanceTrackingEnabled;
    }

    /**
     * Adds the count as given, so negative values lower the total and int overflow wraps.
     */
    public void addLoadedCount(int count) {
        this.loadedCount += count;
    }

    /**
     * LongSparseArray.get yields null when no layer has that id.
     */
    public AnimationLayer getLayerById(long id) {
        return this.layerMap.get(id);
    }

    public void setPerformanceTrackingEnabled(boolean enabled) {
        this.performanceTrackingEnabled = enabled;
    }

    public void setTrackerEnabled(boolean enabled) {
        this.performanceTracker.setEnabled(enabled);
    }
}
