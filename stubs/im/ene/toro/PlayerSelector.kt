// Stand-in for Toro 3 (not served): chooses which of the players that want to play do play.
package im.ene.toro

import im.ene.toro.widget.Container

interface PlayerSelector {
    fun select(container: Container, items: List<ToroPlayer>): Collection<ToroPlayer>
}
