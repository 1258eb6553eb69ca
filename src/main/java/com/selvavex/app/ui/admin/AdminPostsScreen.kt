/*
 * Shows a list of posts taken from the view model's allPosts state, with a button and dialog for
 * adding a post and a delete callback handed to each card. AdminPostsScreen collects that state
 * and passes plain lambdas to AdminPostsContent, which keeps only the dialog's visibility flag, so
 * the content can be previewed without a view model, as AdminPostsPreview does. Posts flow down
 * into PostCard items, while create and delete actions flow back up to viewModel.createPost and
 * viewModel.deletePost. The screen never edits the list itself: it changes only when allPosts
 * emits a new value.
 */
package com.selvavex.app.ui.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.selvavex.app.data.local.PostEntity
import com.selvavex.app.ui.components.CreatePostDialog
import com.selvavex.app.ui.components.PostCard
import com.selvavex.app.ui.theme.MyApplicationTheme
import com.selvavex.app.ui.theme.fleetBluePrimary
import com.selvavex.app.ui.viewmodel.FleetViewModel

/**
 * Posts screen.
 *
 * Layout
 * ──────
 * • [Scaffold] with an [ExtendedFloatingActionButton] ("Create Post").
 * • Content column (16 dp horizontal padding) with a title, then either an
 *   empty-state placeholder or a [LazyColumn] of posts.
 * • [CreatePostDialog] triggered by the FAB handles the input.
 */
@Composable
fun AdminPostsScreen(
    viewModel: FleetViewModel
) {
    // The no-argument collectAsState is the StateFlow overload, so the first frame uses the flow's
    // current value and each later emission triggers recomposition.
    val postsList by viewModel.allPosts.collectAsState()

    // The lambdas only forward their arguments; the third string is called mediaUri here and
    // imageUri in the content, but it is passed by position unchanged.
    AdminPostsContent(
        postsList       = postsList,
        onDeletePost    = { viewModel.deletePost(it) },
        onCreatePost    = { title, desc, mediaUri ->
            viewModel.createPost(title, desc, mediaUri)
        }
    )
}

// ──────────────────────────────────────────────────────────────────────────────
//  Stateless content
// ──────────────────────────────────────────────────────────────────────────────

@Composable
fun AdminPostsContent(
    postsList: List<PostEntity>,
    onDeletePost: (String) -> Unit,
    onCreatePost: (title: String, description: String, imageUri: String) -> Unit
) {
    // ── UI state ──────────────────────────────────────────────────────────────
    var showCreatePostDialog by remember { mutableStateOf(false) }

    // The Scaffold's content padding is applied before the 16 dp horizontal margin, so the column
    // stays inside the Scaffold's insets and the margin is added on top.
    Scaffold(
        floatingActionButton = {
            ExtendedFloatingActionButton(
                text    = { Text("Create Post") },
                icon    = { Icon(Icons.Default.Campaign, contentDescription = null) },
                onClick = { showCreatePostDialog = true },
                modifier = Modifier.testTag("create_post_fab"),
                // M3: slightly squared corners — not a round FAB
                shape           = RoundedCornerShape(16.dp),
                containerColor  = fleetBluePrimary,
                contentColor    = Color.White
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 16.dp)
        ) {
            Spacer(modifier = Modifier.height(12.dp))
            // The heading is a fixed literal written as Unicode escapes; the final surrogate pair
            // encodes a single character outside the Basic Multilingual Plane.
            Text(
                text       = "\u0625\u062f\u0627\u0631\u0629 \u0627\u0644\u0645\u0646\u0634\u0648\u0631\u0627\u062a \u0648\u0627\u0644\u062a\u0639\u0644\u064a\u0645\u0627\u062a \ud83d\udce3",
                fontWeight = FontWeight.Bold,
                style      = MaterialTheme.typography.titleLarge
            )
            Spacer(modifier = Modifier.height(12.dp))

            // An empty list shows the placeholder; any other list shows the scrolling column.
            // weight(1f) makes the Box fill the height left below the title, so the placeholder is
            // centred in that space.
            if (postsList.isEmpty()) {
                // ── Empty state ───────────────────────────────────────────────
                Box(
                    modifier         = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    contentAlignment = Alignment.Center
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Icon(
                            imageVector        = Icons.Default.Campaign,
                            contentDescription = null,
                            modifier           = Modifier.size(48.dp),
                            tint               = Color.Gray
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        // The placeholder message is also a fixed escaped literal, drawn in gray
                        // to match the icon above it.
                        Text(
                            text       = "\u0644\u0627 \u062a\u0648\u062c\u062f \u0645\u0646\u0634\u0648\u0631\u0627\u062a \u062d\u062a\u064a \u0627\u0644\u0622\u0646.",
                            color      = Color.Gray,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            } else {
                // Bottom padding keeps the last item clear of the FAB
                LazyColumn(
                    contentPadding      = PaddingValues(bottom = 80.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // Each card gets the same delete callback, and PostCard chooses which String
                    // it passes. Without a key, items are tracked by their position in the list.
                    items(postsList) { post ->
                        PostCard(
                            post     = post,
                            onDelete = onDeletePost
                        )
                    }
                }
            }
        }
    }

    // ── Create Post Dialog ────────────────────────────────────────────────────
    if (showCreatePostDialog) {
        // The dialog is composed outside the Scaffold and only while the flag is true. On create,
        // the values are forwarded before the flag is cleared. Dismissing clears the flag without
        // calling onCreatePost.
        CreatePostDialog(
            onDismiss = { showCreatePostDialog = false },
            onCreate  = { title, desc, imageUri ->
                onCreatePost(title, desc, imageUri)
                showCreatePostDialog = false
            }
        )
    }
}

// ──────────────────────────────────────────────────────────────────────────────
//  Preview
// ──────────────────────────────────────────────────────────────────────────────

@Preview(showBackground = true, name = "Posts – light")
@Composable
fun AdminPostsPreview() {
    MyApplicationTheme {
        // With an empty list the preview shows the placeholder branch. The no-op callbacks mean
        // the button still opens the dialog, but creating a post changes nothing.
        AdminPostsContent(
            postsList    = emptyList(),
            onDeletePost = {},
            onCreatePost = { _, _, _ -> }
        )
    }
}
