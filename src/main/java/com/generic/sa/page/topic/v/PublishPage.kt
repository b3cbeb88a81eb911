/*
 * Composable screen for writing a topic post with up to a few attached images. The draft text
 * lives only in local Compose state, while the image paths come from the view model, which also
 * performs image selection and submission. Submitting sends the text together with the game id
 * stored on the shared PageRoute.GameTopicPublish object, so that id must be set before this page
 * is pushed. Opening a preview also goes through a shared route object: the tapped path is written
 * to PageRoute.PreviewImage before that route is pushed.
 */
package com.generic.sa.page.topic.v

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.rememberAsyncImagePainter
import com.generic.sa.R
import com.generic.sa.page.topic.vm.PublishViewModel
import com.generic.sa.route.PageRoute
import com.generic.sa.ui.components.CommonTitleBar
import com.generic.sa.ui.components.RoundedBox
import com.generic.sa.ui.components.RoundedCornerButtonSolid
import com.generic.sa.ui.components.Space
import com.generic.sa.ui.components.StatusBar
import com.generic.sa.ui.theme.C2
import com.generic.sa.ui.theme.CF3
import com.generic.sa.ui.theme.TextOrange
import com.generic.sa.ui.theme.WHITE
import com.github.zsoltk.compose.router.BackStack
import java.io.File

@Composable
fun PublishPage(bs: BackStack<PageRoute>, model: PublishViewModel = viewModel()) {

    // Kept with remember, so the draft survives recomposition but is not saved across a
    // configuration change; it starts empty.
    val textContent = remember {
        mutableStateOf("")
    }

    // Keeps whatever object model.images returned on the first composition and reuses it on every
    // recomposition.
    val imageList = remember {
        model.images
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(CF3)
    ) {
        StatusBar(CF3)
        CommonTitleBar(title = "发帖",
            color = CF3, rightButton = {
                Box(
                    modifier = Modifier
                        .padding(end = 15.dp)
                        .wrapContentSize(), contentAlignment = Alignment.TopStart
                ) {
                    RoundedCornerButtonSolid(text = "发表") {
                        // The text is sent as typed, including an empty string. The page pops only
                        // when requestTopicAdd invokes this callback, so when the pop happens, or
                        // whether it happens, depends on the model.
                        model.requestTopicAdd(PageRoute.GameTopicPublish.gameId, textContent.value) {
                            bs.pop()
                        }
                    }
                }
            }) {
            // The back action pops without sending anything, so the draft is discarded.
            bs.pop()
        }

        Space(15)

        RoundedBox(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp)
            .height(200.dp)) {
            Column(modifier = Modifier.fillMaxSize()) {
                // weight(1f) gives the field the height left in the 200dp box after the 84dp image
                // row, which is 116dp, and it shows at most 5 lines.
                TextField(
                    value = textContent.value,
                    onValueChange = { textContent.value = it },
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    textStyle = TextStyle(fontSize = 12.sp, lineHeight = 18.sp, color = C2),
                    placeholder = { Text(text = "请审慎判断游戏质量，严禁发表不实言论，严禁引导和推荐脱离平台交易，严禁举报等恶意行为。请勿发布政治、低俗媚俗、暴力恐怖等内容。有悖本规范的恕不受理，一经发现将依据法律和有关规定进行处罚") },
                    maxLines = 5,
                    colors = TextFieldDefaults.textFieldColors(
                        backgroundColor = WHITE,
                        focusedIndicatorColor = WHITE, //hide the indicator
                        unfocusedIndicatorColor = WHITE,
                        focusedLabelColor = TextOrange
                    )
                )

                Row(modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp)
                    .height(84.dp),
                    verticalAlignment = Alignment.CenterVertically) {
                    imageList.forEach {
                        // Each entry is treated as a local file path, and Coil loads it
                        // asynchronously.
                        val painter = rememberAsyncImagePainter(model = File(it))
                        Image(
                            painter = painter, contentDescription = "", modifier = Modifier
                                .size(67.dp)
                                .clickable {
                                    // The path must be stored before the push so that the preview
                                    // route already holds it when it composes.
                                    PageRoute.PreviewImage.image = it
                                    bs.push(PageRoute.PreviewImage)
                                })
                        Space(12)
                    }

                    // The add tile shows while the row has at most two images, for example with 2
                    // images but not with 3. It limits only what this screen offers, not how many
                    // images selectImages may add.
                    if (imageList.size <= 2) {
                        Image(
                            painter = painterResource(id = R.mipmap.edit_add),
                            contentDescription = "",
                            modifier = Modifier
                                .size(67.dp)
                                .clickable {
                                    // Images chosen here reach the row only through model.images.
                                    model.selectImages()
                                })
                    }
                }
            }
        }

    }
}
