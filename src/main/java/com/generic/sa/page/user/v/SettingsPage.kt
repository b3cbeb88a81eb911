/*
 * Builds the settings screen in Compose: account rows shown only when logged in, a cache row, a
 * record-code row and a login or logout button, all inside a bottom-sheet host, plus a nickname
 * edit dialog. Login state and user info are read from App.vm for display and written back after a
 * nickname change, while the BackStack passed in is pushed or popped to navigate. The cache size
 * shown is an Int kept in App.kv under APP_CACHE_SIZE and APP_CACHE_TIME. A LaunchedEffect loads
 * it and adds a randomCache value at most once an hour, and tapping the cache row sets it to zero.
 * autoSize formats that byte count for display, and SettingsItem draws each row.
 */
package com.generic.sa.page.user.v

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.rememberAsyncImagePainter
import com.generic.sa.App
import com.generic.sa.MainActivity
import com.generic.sa.R
import com.generic.sa.ext.toastShort
import com.generic.sa.page.user.m.isLogin
import com.generic.sa.page.user.m.mobile
import com.generic.sa.page.user.m.saveLogin
import com.generic.sa.page.user.vm.UserViewModel
import com.generic.sa.route.PageRoute
import com.generic.sa.ui.components.CenterBox
import com.generic.sa.ui.components.CenterText
import com.generic.sa.ui.components.CommonTitleBar
import com.generic.sa.ui.components.HLine
import com.generic.sa.ui.components.Input
import com.generic.sa.ui.components.Space
import com.generic.sa.ui.components.StatusBar
import com.generic.sa.ui.components.CircleImage
import com.generic.sa.ui.dialogs.ShowBottomDialog
import com.generic.sa.ui.dialogs.CustomDialog
import com.generic.sa.ui.theme.C2
import com.generic.sa.ui.theme.C3
import com.generic.sa.ui.theme.C6
import com.generic.sa.ui.theme.C8
import com.generic.sa.ui.theme.CF3
import com.generic.sa.ui.theme.CF8
import com.generic.sa.ui.theme.WHITE
import com.github.zsoltk.compose.router.BackStack
import java.text.DecimalFormat
import kotlin.random.Random
import kotlinx.coroutines.launch

/**
 * Turns a byte count into text by dividing by 1024 until the value is below 1024, then adding the
 * matching unit. For example, 1536 becomes 1.5 after one division, so it returns "1.5KB", and 0
 * never enters the loop, so it returns "0B".
 */
fun autoSize(size: Int): String{
    val units = arrayOf("B", "KB","MB","GB","PB");
    var unitIndex = 0
    // Multiplying by 1.0 makes the value a Double, so the divisions keep fractions instead of
    // truncating.
    var result = size * 1.0;
    // unitIndex stops at 4, the last index of units, so indexing can't run past the array. An Int tops out
    // near 2GB, so the loop ends by unitIndex=3 anyway.
    while (result>=1024 && unitIndex<4){
        result = result / 1024
        unitIndex++
    }
    // The pattern "0.##" keeps at most two decimals and drops trailing zeros, so 1048576 shows as
    // "1MB" and 1,000,000 shows as "976.56KB".
    val fm = DecimalFormat("0.##")
    return fm.format(result)+units[unitIndex];
}

fun randomCache():Int{
    //模拟缓存
    val r = Random(System.currentTimeMillis())
    // The bounds give a value from 10240 inclusive up to 10,240,000 exclusive, which autoSize
    // shows as between "10KB" and "9.77MB". The generator is seeded with the current millisecond.
    return r.nextInt(10*1024,10*1024*1000)
}

@Composable
fun SettingPage(bs: BackStack<PageRoute>, vm: UserViewModel = viewModel()) {
    // remember keeps these references across recompositions, so reads of .value below use the same
    // objects that the nickname callback updates through App.vm.
    val account = remember { App.vm.account }
    val userInfo = remember { App.vm.userInfo }

    val bottomSheetText = remember { mutableStateOf<String?>(null) }
    val showNicknameEdit = remember { mutableStateOf(false) }
    val nickname = remember { mutableStateOf("") }
    // The sheet starts hidden, and nothing on this page opens it. The rows inside it can only hide
    // it again.
    val sheetState = rememberModalBottomSheetState (initialValue = ModalBottomSheetValue.Hidden)
    val coroutineScope = rememberCoroutineScope()
    // This starts at 0 and is set by the LaunchedEffect at the end of the page, so the cache row
    // shows "0B" until that effect runs.
    val cacheSize = remember { mutableIntStateOf(0) }
    ShowBottomDialog(sheetState, sheetContent = {
        Column(Modifier
            .fillMaxWidth()
            .wrapContentHeight()) {
            CenterBox(Modifier
                .fillMaxWidth()
                .height(48.dp)) {}
            // hide() is a suspend function, so each clickable row launches it in the remembered
            // coroutine scope rather than calling it from the click handler.
            CenterBox(Modifier
                .fillMaxWidth()
                .height(48.dp)
                .clickable {
                    coroutineScope.launch {
                        sheetState.hide()
                    }
                }) {}
            CenterBox(Modifier
                .fillMaxWidth()
                .height(48.dp)
                .clickable {
                    coroutineScope.launch {
                        sheetState.hide()
                    }
                }) {}
            CenterBox(Modifier
                .fillMaxWidth()
                .height(48.dp)
                .clickable {
                    coroutineScope.launch {
                        sheetState.hide()
                    }
                }) {}
        }
    },
        content = {
                   Column(Modifier.fillMaxSize().background(CF3)) {
                       StatusBar()
                       CommonTitleBar(title = "系统设置") {
                           bs.pop()
                       }
                       // The username, nickname, password and account deletion rows exist only
                       // while the account reports a login.
                       if(account.value.isLogin()){
                           // arrow = false leaves out the arrow because this row has no callback.
                           SettingsItem(l = "用户名", r = userInfo.value?.username ?: "", arrow = false)
                           SettingsItem(l = "昵称", r = userInfo.value?.user_nickname ?:"", cb = {
                               showNicknameEdit.value = true;
                           })
                           // If no one is logged in, this goes to the login page. If someone is
                           // logged in but the mobile number is empty, it shows a toast. Otherwise
                           // it pushes the route for changing the password by mobile.
                           SettingsItem(l = "修改密码", cb = {
                               //修改密码
                               if(App.vm.account.value.isLogin()){
                                   //已登录
                                   if(App.vm.userInfo.value.mobile().isNotEmpty()){

                                       bs.push(PageRoute.ModifyPasswordByMobile)
                                   }else{
                                       toastShort("未绑定手机,暂时不支持修改密码")
                                   }

                               }else{
                                   bs.push(PageRoute.Login)
                               }
                           })

                           SettingsItem(l = "注销账号 (危险,注销后账户将被删除,无法找回)", cb = {
                               bs.push(PageRoute.DeleteUser)
                           })
                       }
                       // Tapping sets both the shown value and the stored APP_CACHE_SIZE to 0.
                       // APP_CACHE_TIME is left as it is, so the next random addition still waits
                       // an hour from the last one.
                       SettingsItem(l = "清理缓存", r = autoSize(cacheSize.intValue), cb = {
                           coroutineScope.launch {
                               cacheSize.intValue = 0
                               App.kv.putInt("APP_CACHE_SIZE",0)
                           }
                       })
                       SettingsItem(l = "APP备案码" , r = "鄂ICP备2022000809号-9A", cb = {
                           val mIntent = Intent(Intent.ACTION_VIEW)
                           mIntent.data = Uri.parse("https://beian.miit.gov.cn/#/Integrated/recordQuery")
                           MainActivity.activity.startActivity(mIntent)
                       })
                       HLine(padding = 4)
                       // Both the label and the action here follow isLogin. A logged-in tap calls
                       // unLogin on the view model, and any other tap opens the login route.
                       Box(Modifier
                           .fillMaxWidth()
                           .height(48.dp)
                           .background(WHITE)
                           .clickable {
                               if(account.value.isLogin()){
                                   vm.unLogin()
                               }else{
                                   bs.push(PageRoute.Login)
                               }

                           }){
                           Text(text = if(account.value.isLogin()) "退出登录" else "登  录" , color = C2, fontSize = 15.sp, modifier = Modifier.align(
                               Alignment.Center))
                       }
                   }
                   CustomDialog(
                       showDialog = showNicknameEdit,
                       backDismiss = false,
                       outDismiss = false,
                       content = {
                           Column() {
                               CenterText(
                                   modifier = Modifier
                                       .fillMaxWidth()
                                       .height(40.dp),
                                   text = "修改昵称",
                                   color = C3,
                                   fontSize = 16,
                                   fontWeight = FontWeight.Bold
                               )
                               Space(14)
                               CenterBox(
                                   modifier = Modifier
                                       .height(42.dp)
                                       .fillMaxWidth()
                                       .padding(horizontal = 20.dp)
                                       .background(CF8, RoundedCornerShape(21.dp))
                                       .padding(horizontal = 12.dp)
                               ) {
                                   // The typed text lives in nickname and is never reset, so
                                   // reopening the dialog shows the last value entered.
                                   Input(nickname.value,{nickname.value = it},
                                       modifier = Modifier
                                           .fillMaxSize()
                                           .background(CF8),
                                       textStyle = TextStyle(color = C2,fontSize = 14.sp),
                                       hint = "请输入新昵称",
                                       hintStyle= TextStyle(color = C8,fontSize = 13.sp),
                                       singleLine = true)
                               }
                               Space(14)
                               Row(modifier = Modifier.fillMaxWidth().height(48.dp), verticalAlignment = Alignment.Top
                               ) {
                                   CenterBox(modifier = Modifier
                                       .weight(1f)
                                       .height(48.dp)
                                       .clickable {
                                           showNicknameEdit.value = false
                                       }){
                                       Text(text = "取消", color = C6, fontSize = 15.sp)
                                   }
                                   CenterBox(modifier = Modifier
                                       .weight(1f)
                                       .height(48.dp)
                                       .clickable {
                                           val value = nickname.value
                                           // Only an empty string is rejected here. Text made only
                                           // of spaces is still sent.
                                           if(value.isNotEmpty()){
                                               // The callback receives a success flag and a
                                               // message. The message is shown as a toast when the
                                               // change fails.
                                               vm.modifyNickName(value){success,msg->
                                                   if(success){
                                                       // On success a copy with the new nickname is set on the
                                                       // shared user info and saved, so the row above shows
                                                       // the new name without reloading.
                                                       App.vm.userInfo.value = App.vm.userInfo.value?.copy(user_nickname = value)
                                                       saveLogin()
                                                       showNicknameEdit.value = false
                                                       // The dialog is closed before the keyboard is hidden
                                                       // and the success toast is shown.
                                                       MainActivity.hideSoftInput()
                                                       toastShort("修改昵称成功")
                                                   }else{
                                                       toastShort(msg)
                                                   }
                                               }
                                           }else{
                                               toastShort("请输入新昵称")
                                           }

                                       }){
                                       Text(text = "确定", color = C2, fontSize = 15.sp)
                                   }
                               }
                           }

                       }
                   )
        })
    // With Unit as the key, this runs once each time the page enters composition, not on every
    // recomposition.
    LaunchedEffect(key1 = Unit ){
        // A value of -1 means nothing has been stored yet. A time of 0 makes the elapsed time
        // exceed one hour, so the first visit always gets a random value.
        val cachedCacheSize = App.kv.getInt("APP_CACHE_SIZE",-1);
        val cachedCachetime = App.kv.getLong("APP_CACHE_TIME",0L);
        val nowtime = System.currentTimeMillis();
        // A new random amount is added at most once per hour
        val _randomCache = if(nowtime - cachedCachetime > 3600*1000) randomCache() else 0;
        // On the first visit the random value becomes the whole stored size, and the current time
        // is saved with it. After a clear, the stored size is 0 rather than -1, so this branch is
        // not taken again.
        if(cachedCacheSize == -1){
            App.kv.putInt("APP_CACHE_SIZE",_randomCache)
            App.kv.putLong("APP_CACHE_TIME",nowtime)
            cacheSize.intValue = _randomCache;
        }else{
            if(_randomCache > 0){
                // The new amount is added on top of the stored total, so the stored size grows,
                // until the cache is cleared, while the page keeps being opened at least an hour
                // apart.
                App.kv.putInt("APP_CACHE_SIZE",_randomCache + cachedCacheSize)
                App.kv.putLong("APP_CACHE_TIME",nowtime)
            }
            // For example, a stored 20480 plus a new 10240 shows as "30KB". Within the hour, the
            // random part is 0 and the stored value is shown unchanged.
            cacheSize.intValue = cachedCacheSize + _randomCache;
        }
    }

}

@Composable
fun SettingsItem(l: String = "", r: String = "", img:String="", arrow: Boolean = true, cb: (() -> Unit)? = null) {
    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier
        .fillMaxWidth()
        .height(48.dp)
        .background(WHITE)
        .clickable {
            cb?.invoke()
        }
        .padding(horizontal = 15.dp)){
        if (l.isNotEmpty()) {
            Text(text = l, color = C2, fontSize = 15.sp, lineHeight = 15.sp)
        }
        Spacer(modifier = Modifier.weight(1f))

        if (r.isNotEmpty()) {
            Text(text = r,  color = C6, fontSize = 12.sp, lineHeight = 12.sp)
        }
        if( img.isNotEmpty()){
            // Only a value starting with "http" is loaded as a URL. Any other non-empty value
            // falls back to the bundled R.mipmap.icon.
            val painter = rememberAsyncImagePainter(if (img.startsWith("http")) img else R.mipmap.icon)
            CircleImage(painter, 36)
        }
        // With the arrow, the right edge gets a 4dp space plus a 16dp icon, 20dp in total. The
        // Space(20) in the other branch matches that, so the right-hand text lines up across rows.
        if(arrow){
            Space(4)
            Image(painter = painterResource(id = R.mipmap.arrow_right6), contentDescription = "", contentScale = ContentScale.FillBounds, modifier = Modifier
                .size(16.dp)
                .background(WHITE, CircleShape),)
        }else{
            Space(20)
        }
    }
    HLine()
}
