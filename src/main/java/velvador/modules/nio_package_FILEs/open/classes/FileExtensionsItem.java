package velvador.modules.nio_package_FILEs.open.classes;

import com.google.b.a.c_2;
import com.nio.xcore.annotation.ui.list.UI_List_Item;

public class FileExtensionsItem {



    @c_2(a = "name")
    @UI_List_Item(TypeItem = 1,PosItem = 0,Description = "Extension of file")
    public String Extension = "";
}
