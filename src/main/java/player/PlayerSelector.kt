package player

import im.ene.toro.ToroPlayer
import im.ene.toro.widget.Container

/** Plays the first player (by order) among those that want to play. */
class PlayerSelector : im.ene.toro.PlayerSelector {
    override fun select(container: Container, items: List<ToroPlayer>): Collection<ToroPlayer> =
        items.take(1)
}
