/*
 * Holds separate loss thresholds for game and movies traffic. DetectionThread reads both when it
 * builds and grades its probes.
 */
package com.calvozo.gogonetpas.api.model.start;

public class LossConfig {
    /**
     * Package-private, so classes in this package can also read these fields directly.
     */
    LossParameter game;
    LossParameter movies;

    public LossParameter getGame() {
        return game;
    }

    public LossParameter getMovies() {
        return movies;
    }

    public void setGame(LossParameter game) {
        this.game = game;
    }

    public void setMovies(LossParameter movies) {
        this.movies = movies;
    }
}
