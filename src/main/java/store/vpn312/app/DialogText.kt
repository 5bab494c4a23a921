/*
 * Renders one small piece of dialog UI, picked by the classId given at construction, and binds it
 * to the single MutableState it is handed. Branches expect different value types in that state:
 * branch 0 reads a UiState, the text-field branches read and write a String, and the buttons write
 * either false or an empty string. A value of the wrong type makes the cast throw during
 * composition.
 */
package store.vpn312.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// One composable body per classId; uiDelegate holds the state that the selected body reads or writes.
internal class DialogText(private val uiDelegate: MutableState<Any?>,
                                   private val classId: Int) {
 @Composable
 operator fun invoke() { when(classId) { 
  0-> { 
    
    // Read-only here; this branch never writes to the state.
    val s = uiDelegate.value as UiState 
    
    // The note is non-empty only when logged in, and shows a dash if me or display is null; when
    // logged out, only the fixed sentences appear.
    val note = if (s.loggedIn) "Сейчас открыт аккаунт «${s.me?.display ?: "—"}» — если ссылка от другого аккаунта, VPN на этом телефоне отключится. " else "" 
    
    Text("Ссылка откроет аккаунт того Telegram, в котором её получили. $note" + "Если вы не нажимали «Войти в приложение» в боте сами — нажмите «Отмена».", ) 
     
  } 
  1-> { 
    
    // The button's only effect is setting the shared value to false; the other false-writing
    // buttons below work the same way.
    TextButton({ uiDelegate.value = false }) { 
      
      
      Text("Вставить ссылку из буфера") 
      
      
    } 
     
  } 
  2-> { 
    
    TextButton({ uiDelegate.value = false }) { 
      
      
      Text("Открыть ссылку с буфера (Android 11 — без разрешения)") 
      
      
    } 
     
  } 
  3-> { 
    
    // Each keystroke writes back to the state, so the field always shows the held String;
    // singleLine keeps Enter from adding line breaks.
    OutlinedTextField(value = uiDelegate.value as String, onValueChange = { uiDelegate.value = it }, singleLine = true,
        modifier=Modifier,
    ) 
     
  } 
  4-> { 
    
    // Resets the held value to an empty string.
    TextButton(onClick = { uiDelegate.value = "" }) { 
      
      
      Text("Очистить") 
      
      
    } 
     
  } 
  5-> { 
    
    TextButton({ uiDelegate.value = false }) { 
      
      
      Text("Вставить") 
      
      
    } 
     
  } 
  6-> { 
    
    TextButton({ uiDelegate.value = false }) { 
      
      
      Text("Отмена") 
      
      
    } 
     
  } 
  7-> { 
    
    // Unlike branch 3, this field may wrap, fills the width and carries a label.
    OutlinedTextField(value = uiDelegate.value as String, onValueChange = { uiDelegate.value = it }, 
        modifier=Modifier.fillMaxWidth(), 
      label = { Text("Ссылка на профиль VPN") }, ) 
     
  } 
  8-> { 
    
    TextButton(onClick = { uiDelegate.value = "" }) { 
      
      
      Text("Очистить") 
      
      
    } 
     
  } 
  9-> { 
    
    TextButton({ uiDelegate.value = false }) { 
      
      
      Text("Вставить из буфера") 
      
      
    } 
     
  } 
  10-> { 
    
    TextButton({ uiDelegate.value = false }) { 
      
      
      Text("Вставить профиль из VLESS-ссылки") 
      
      
    } 
     
  } 
  11-> { 
    
    TextButton({ uiDelegate.value = false }) { 
      
      
      Text("Есть ссылка VLESS") 
      
      
    } 
     
  } 
  else-> { 
    
    // Reached for every classId outside 0–11, including negative ones.
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) { 
      
      
      Text("Опишите в двух словах, что случилось и когда — так поддержке будет проще.", fontSize = 14.sp) 
      
      // singleLine = false lets the message span several lines; the top padding separates it from
      // the hint above.
      OutlinedTextField(value = uiDelegate.value as String, onValueChange = { uiDelegate.value = it }, 
          modifier=Modifier.fillMaxWidth().padding(top = 8.dp), 
        label = { Text("Сообщение") }, singleLine = false, ) 
       
    } 
     
  } 
  
 
 
}
}
}
