package com.talnotec.app.main.comments.adapter

import android.content.Context
import com.talnotec.app.data.models.response.homefeed.CommentItemObject
import java.util.LinkedList

/**
 * What [CommentsRecyclerViewAdapter] is built from: its context and the list it shows.
 */
class CommentsRecyclerViewAdapterObject(val context: Context, val commentItemList: LinkedList<CommentItemObject>)
