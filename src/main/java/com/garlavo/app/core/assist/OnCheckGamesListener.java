/*
 * Single callback that receives a list of gids as strings.
 */
package com.garlavo.app.core.assist;

import java.util.List;

public interface OnCheckGamesListener
{
    void onGamesChecked(List<String> gids);
}
