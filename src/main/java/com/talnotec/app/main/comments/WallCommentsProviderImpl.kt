package com.talnotec.app.main.comments

import com.talnotec.app.main.wallbase.CommentsProviderImpl

/**
 * Comments of a home wall post ("wall") or of a fan wall post ("fanwall").
 */
class WallCommentsProviderImpl(commentsPresenter: CommentsPresenter, isFan: Boolean) :
    CommentsProviderImpl(commentsPresenter) {

    override val path: String = if (isFan) "fanwall" else "wall"
}
