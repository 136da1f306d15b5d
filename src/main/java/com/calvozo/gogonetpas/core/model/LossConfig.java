/*
 * Groups three LossParameter settings, one each for game, movies and game_double_tunnel traffic,
 * behind plain getters and setters. The fields are package-visible and stay null until set, so
 * readers must handle a missing entry.
 */
package com.calvozo.gogonetpas.core.model;

import com.calvozo.gogonetpas.api.model.start.LossParameter;

public class LossConfig {
    LossParameter game;
    LossParameter movies;
    LossParameter game_double_tunnel;

    public LossParameter getGame() {
        return game;
    }

    public LossParameter getGame_double_tunnel() {
        return game_double_tunnel;
    }

    public LossParameter getMovies() {
        return movies;
    }

    public void setGame(LossParameter game) {
        this.game = game;
    }

    public void setGame_double_tunnel(LossParameter game_double_tunnel) {
        this.game_double_tunnel = game_double_tunnel;
    }

    public void setMovies(LossParameter movies) {
        this.movies = movies;
    }
}
